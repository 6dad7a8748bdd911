package com.solrodor.model.rest

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.j256.ormlite.dao.ForeignCollection

/**
 * ORMLite's ForeignCollection fields are filled by the database only: Gson writes them as null
 * and, when a reply carries such a key, skips its value and leaves the field null.
 */
class SerializableAsNullConverter : TypeAdapterFactory {

    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        if (!ForeignCollection::class.java.isAssignableFrom(type.rawType)) {
            return null
        }
        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T?) {
                out.nullValue()
            }

            override fun read(reader: JsonReader): T? {
                reader.skipValue()
                return null
            }
        }
    }
}
