/*
 * Drives the active step tracker for a BluetoothActivity and stores what it reports. Each public
 * command looks up the active tracker, registers this service as its delegate and starts one
 * operation; when no usable tracker (or, for history, no paired Device) is found, the service
 * delegate gets serviceFailed with "No tracker connected". Results return through the
 * StepTrackerDelegate callbacks, which update the paired Device record (battery, lastSync) in the
 * local database, push it to the server through DeviceService and save step blocks through
 * StepsBlockService. The battery and history callbacks then report serviceFinished or
 * serviceFailed to the service delegate when one is set.
 */
package com.solrodor.services.sparkband;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solrodor.devices.BatteryPowered;
import com.solrodor.devices.DeviceManager;
import com.solrodor.devices.StepTracker;
import com.solrodor.devices.StepTrackerDelegate;
import com.solrodor.devices.TimeSynchronized;
import com.solrodor.helpers.DateHelpers;
import com.solrodor.model.Device;
import com.solrodor.model.HekaModel;
import com.solrodor.model.StepTrackerSteps;
import com.solrodor.model.StepsBlock;
import com.solrodor.model.User;
import com.solrodor.services.AbstractService;
import com.solrodor.services.device.DeviceService;
import com.solrodor.services.stepsblock.StepsBlockService;
import com.solrodor.services.user.UserService;
import com.solrodor.walkingchallenge.app.BluetoothActivity;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class StepTrackerService extends AbstractService implements StepTrackerDelegate {

	private static final String TAG = "StepTrackerService";
	private BluetoothActivity context;
	private StepsBlockService stepService;
	private DeviceService deviceService;

	public StepTrackerService(BluetoothActivity context) {
		super(context);
		this.context = context;
		stepService = new StepsBlockService(context);
		deviceService = new DeviceService(context);
	}
	
	/**
	 * Casts whatever DeviceManager reports as active; a null stays null, while an active device
	 * that is not a StepTracker makes the cast throw ClassCastException.
	 */
	public StepTracker getActiveBand() {
		return (StepTracker) DeviceManager.Companion.getInstance(context).getActive();
	}
	
	public void extractStepHistory() {
		Log.v(TAG, "extractStepHistory");
		StepTracker band = getActiveBand();
		Device device = deviceService.getPairedDevice();
		if(band == null || device == null) {
			noband();
			return;
		}
		
		band.setDelegate(this);
		// History is requested from the paired device's last sync, or from the current moment when
		// it has never synced; the data arrives later in historyStepsExtracted.
		Date fromDate = device.getLastSync();
		if(fromDate == null) {
			fromDate = new Date();
		}

		Log.d(TAG, "startReadPedometerHistory, fromDate = " + fromDate);
		band.startReadPedometerHistory(fromDate);
	}
	
	public void extractBatteryStatus() {
		Log.v(TAG, "extract battery status");
		StepTracker band = getActiveBand();
		// A tracker without battery support is reported to the delegate the same way as a missing
		// tracker.
		if(band == null || !(band instanceof BatteryPowered)) {
			noband();
			return;
		}
		band.setDelegate(this);
		((BatteryPowered) band).startReadBatteryStatus();
	}

	public void synchronizeTime() {
		Log.v(TAG, "synchronize time");
		StepTracker band = getActiveBand();
		if(band == null) {
			noband();
			return;
		}
		band.setDelegate(this);
		
		// For a tracker that can't set its time, the delegate is still registered, but nothing
		// else happens and no result is reported.
		if(band instanceof TimeSynchronized) {
			((TimeSynchronized) band).synchronizeTime();
		}
	}

	public void stopRealtimePedometer() {
		Log.v(TAG, "stop realtime pedometer");
		StepTracker band = getActiveBand();
		if(band == null) {
			noband();
			return;
		}
		band.setDelegate(this);
		band.stopReadPedometer();
	}

	public void resetBand() {
		Log.v(TAG, "reset band");
		StepTracker band = getActiveBand();
		if(band == null) {
			noband();
			return;
		}
		band.setDelegate(this);
		band.reset();
		// Success is reported straight after reset() returns, without waiting for any callback
		// from the tracker.
		success();
	}
	
	private void success() {
		if (this.getDelegate() != null) {
			this.getDelegate().serviceFinished(this);
		}
	}

	private void noband() {
		Log.e(TAG, "no band connected");
		if (this.getDelegate() != null) {
			this.getDelegate().serviceFailed(this, "No tracker connected");
		}
	}

	@Override
	public void batteryPowerUpdated(StepTracker tracker, int batteryVoltage,
			int batteryCapacity) {
		Log.v(TAG, "battery power updated");
		Device device = deviceService.getPairedDevice();

		if(device != null) {
			// Only the capacity is stored, as the battery percentage; batteryVoltage is not used.
			device.setBatteryPercent(batteryCapacity);
			device.setLastBatteryUpdate(new Date());
			
			try {
				this.getModel().getDeviceDao().update(device);
				// The delegate is told about the finish before the server upload. If the db update
				// fails, the delegate is told of the failure.
				if (this.getDelegate() != null) {
					this.getDelegate().serviceFinished(this);
				}
				Log.v(TAG, "battery power updated in db");
				deviceService.updateDeviceOnServer(device);
			} catch(SQLException e) {
				Log.e(TAG, "unable to update paired device in db", e);
				if (this.getDelegate() != null) {
					this.getDelegate().serviceFailed(this, "Battery status could not be saved");
				}
			}
		} else {
			// In this case the service delegate is not told anything.
			Log.wtf(TAG, "battery power update received but no device paired");
		}
	}

	@Override
	public void realTimeStepsUpdated(StepTracker tracker, int before, int after,
			int changed) {
		// Real-time step changes are only logged; nothing is stored.
		Log.v(TAG, "real time steps updated");

	}

	@Override
	public void historyStepsProgress(StepTracker tracker, double progress,
			int timeElapsed) {
		Log.v(TAG, "history steps progress");
		if (this.getDelegate() != null) {
			// Progress is taken as a fraction and truncated to a whole percent, e.g. 0.375 becomes
			// 37.
			this.getDelegate().serviceProgress(this, (int) (progress * 100));
		}
	}

	@Override
	public boolean historyStepsExtracted(StepTracker tracker, List<StepTrackerSteps> steps, Date timestamp) {
		Log.v(TAG, "history steps extracted");
		Device device = deviceService.getPairedDevice();
		
		// With no paired device nothing is stored, yet the result is reported as finished and true
		// is returned.
		if(device == null) {
			Log.wtf(TAG, "no device paired");
			if (this.getDelegate() != null) {
				this.getDelegate().serviceFinished(this);
			}
			return true;
		}
		
		// An empty history only moves lastSync: a device that never synced gets the tracker's
		// timestamp, or now; otherwise lastSync changes only when the tracker sends a timestamp. A
		// save failure is logged, and the delegate still hears finished.
		if(steps == null || steps.size()==0) {
			Log.v(TAG, "history steps extracted 0 steps");
			if(device.getLastSync() == null) {
				
				if(timestamp == null) {
					timestamp = new Date();
				}
				
				device.setLastSync(timestamp);
			} else {
				if(timestamp != null) {
					device.setLastSync(timestamp);
				}
			}
			
			try {
				this.getModel().getDeviceDao().update(device);
				deviceService.updateDeviceOnServer(device);
			} catch(SQLException e) {
				Log.wtf(TAG, "lastSync attribute could not be updated on paired device", e);
			}
			
			if (this.getDelegate() != null) {
				this.getDelegate().serviceFinished(this);
			}
			return true;
		}
		
		HekaModel model = this.getModel();
		SQLiteDatabase db = model.getWritableDatabase();
		// The step writes below run inside this transaction; unless setTransactionSuccessful is
		// reached, endTransaction rolls them back.
		db.beginTransaction();
		
		boolean success = true;
		Date newLastSync = null;
		StepTrackerSteps lastSavedSteps = null;
		
		if(tracker.providesIntradaySteps()) { // tracker is giving us real intra day steps
			// Each intraday block is stored as the tracker reports it, and the loop stops at the
			// first failed save.
			for(StepTrackerSteps s : steps) {
				try {
					stepService.persistStepsBlock(s.date, s.count, s.duration, false, 0);
					lastSavedSteps = s;
				} catch(SQLException e) {
					Log.wtf(TAG, "stepsblock could not be saved", e);
					success = false;
					break;
				}
			}
			
			if(success && lastSavedSteps!=null) {
				// The new lastSync is the end of the last saved block, its start plus duration
				// seconds: a block starting at 10:00 with duration 600 gives 10:10.
				newLastSync = new Date(lastSavedSteps.date.getTime() + lastSavedSteps.duration * 1000);
				device.setLastSync(newLastSync);
				try {
					model.getDeviceDao().update(device);
					deviceService.updateDeviceOnServer(device);
				} catch(SQLException e) {
					Log.wtf(TAG, "lastSync attribute could not be updated on paired device", e);
					success = false;
				}
			}
			
		}
		else { // the tracker provides no intra day steps info, let's use our own intra day

			// The tracker reports only daily totals, so each total is compared with the steps
			// already stored for that day, and only the positive difference is added.
			if(device.getLastSync()!=null) { // we have synced before, apply the delta
				Log.v(TAG, "tracker has been synced before, calculating the delta");
				
				for(StepTrackerSteps s : steps) {
					Log.v(TAG, "block, date = "+s.date+", count = "+s.count+", duration = "+s.duration);
					Date timeToSync = null;
					// Today's total is counted up to now; a past day's total is counted up to the
					// end of that day.
					if(DateHelpers.isToday(s.date)) {
						Log.v(TAG, "block was for today");
						timeToSync = new Date();
					} else {
						Log.v(TAG, "block was for previous day, date = "+s.date);
						timeToSync = DateHelpers.endOfDay(s.date);
					}
					
					try {
						int stepsAlreadyPresent = stepService.countStepsForDayUpTo(timeToSync, true);
						// Example: the tracker reports 5000 for today and 3200 are stored, so the
						// delta is 1800; with 5200 stored the delta is -200 and nothing is saved.
						int delta = s.count - stepsAlreadyPresent;
						
						Log.v(TAG, "calulated delta = "+delta+", start = "+s.date+", count = "+s.count);
						if(delta>0) {
							
							// lets grab the most recent block before our delta block and get the duration from its start.
							// then we will pass that duration to the stepService, instead of trusting the tracker.
							StepsBlock previous = stepService.findMostRecentStepsBlockFor(s.date);
							
							// Seconds from the start of the most recent stored block to
							// timeToSync, or 0 when there is none. Math.abs below keeps the value
							// non-negative.
							int delayedDuration = previous==null? 0 : 
								(int) ((timeToSync.getTime()-previous.getStart().getTime())/1000);
							
							// Without a current user the block is skipped, and lastSync is not
							// moved for it.
							User user = new UserService(context).getCurrentUser();
							if(user!=null) {
								Log.v(TAG, "calculated duration = "+delayedDuration);
								stepService.persistStepsBlockFairly(timeToSync, delta, Math.abs(delayedDuration), false, user.getActiveAttendance());
								// After the loop this holds timeToSync of the last block that was
								// saved.
								newLastSync = timeToSync;
							}
						}
					} catch(SQLException e) {
						Log.wtf(TAG, "lastSync attribute could not be updated on paired device", e);
						success = false;
						break;
					}
				}
								
			} else { // tracker was never synced, lets use the daily true up
				
				Log.v(TAG, "tracker was never synced, initializing with true-up data");
				
				// tracker was never synced, initialize with the true-up
				for(StepTrackerSteps s : steps) {
					// On a first sync only today's total is used; entries for earlier days are
					// ignored.
					if(DateHelpers.isToday(s.date)) {
						try {
							Date start = DateHelpers.startOfDay(s.date, 0);
							// A zero-step block is written at the start of the day (with the flag
							// set to true) before counting, and the difference is then stored in a
							// second block at that same start. Example: 4000 from the tracker and
							// 1500 present gives a 2500-step block. Unlike the delta branch, no
							// sign check is applied.
							stepService.persistStepsBlock(start, 0, 0, true, 0);
							Date timestampForSavingToDb = new Date();
							int stepsAlreadyPresent = stepService.countStepsForDayUpTo(timestampForSavingToDb, false);
							Log.v(TAG, "steps already present = "+stepsAlreadyPresent+", steps from tracker = "+s.count);
							int delta = s.count - stepsAlreadyPresent;
							stepService.persistStepsBlock(start, delta, 0, false, 0);
							newLastSync = timestampForSavingToDb;
						} catch(SQLException e) {
							Log.wtf(TAG, "true-up stepsblock could not be saved", e);
							success = false;
							break;
						}
					}
				}
				
			}
			
			
		}
		
		if(success) {
			
			// Every branch that gathered a new lastSync shares this device update; a failure here
			// also prevents the commit.
			if(newLastSync!=null) {
				device.setLastSync(newLastSync);
				try {
					model.getDeviceDao().update(device);
					deviceService.updateDeviceOnServer(device);
				} catch(SQLException e) {
					Log.wtf(TAG, "lastSync attribute could not be updated on paired device", e);
					success = false;
				}
			}
			
		}
		
		if(success) {
			db.setTransactionSuccessful();
		}
		
		db.endTransaction();

		// Finished is reported even when success is false, so a failure shows only in the returned
		// value.
		if (this.getDelegate() != null) {
			this.getDelegate().serviceFinished(this);
		}

		return success;

	}

	@Override
	public void writeCompleted() {
		Log.v(TAG, "write completed");
	}
}
