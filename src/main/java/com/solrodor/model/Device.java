/*
 * Stores the paired step tracker as an ORMLite table row, read and written through plain getters
 * and setters that check nothing. The database numbers rows by localId, while id carries the
 * server's number, so the two are kept apart and only id has meaning to the server.
 */
package com.solrodor.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * The step tracker paired with the user. id is the server's id; 0 means not yet on the server.
 */
@DatabaseTable
public class Device {

    /**
     * ORMLite fills this in when the row is created, so a higher localId means a more recently
     * stored row.
     */
    @DatabaseField(generatedId = true)
    private int localId;

    @DatabaseField
    private int id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String address;

    @DatabaseField
    private Date createdAt;

    @DatabaseField
    private Date lastSync;

    /**
     * An int cannot be null, so the default 0 looks the same as a real reading of 0 percent.
     */
    @DatabaseField
    private int batteryPercent;

    /**
     * Null until a battery reading is stored. Read it with batteryPercent to know how old that
     * percentage is.
     */
    @DatabaseField
    private Date lastBatteryUpdate;

    public int getLocalId() { return localId; }
    public void setLocalId(int localId) { this.localId = localId; }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }

    public Date getCreatedAt() { return createdAt; }
    public void setCreatedAt(Date createdAt) { this.createdAt = createdAt; }

    public Date getLastSync() { return lastSync; }
    public void setLastSync(Date lastSync) { this.lastSync = lastSync; }

    public int getBatteryPercent() { return batteryPercent; }
    public void setBatteryPercent(int batteryPercent) { this.batteryPercent = batteryPercent; }

    public Date getLastBatteryUpdate() { return lastBatteryUpdate; }
    public void setLastBatteryUpdate(Date lastBatteryUpdate) { this.lastBatteryUpdate = lastBatteryUpdate; }
}
