package com.drasatia.app.util.data

import android.content.Context
import com.drasatia.app.model.Stage
import com.google.gson.reflect.TypeToken
import io.paperdb.Paper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class Model(context: Context) {

    @JvmField
    var stages: Endpoint<List<Stage>> = Endpoint<List<Stage>>("https://tour-de-pologne-2024.appspot.com/rest/stages", object : TypeToken<List<Stage>>() {}.type)


    init {
        // Paper is set up first so it is ready for anything stages.load() does with it.
        Paper.init(context)
        stages.load()
    }

    fun refreshAll() {
        stages.refresh()
    }

    // True until the race start date, or while no stages are loaded yet.
    fun beforeRace(): Boolean {
        // Parsed as local midnight in the default time zone.
        val date = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).parse("20240812")
        if (date != null) {
            return date.time > Date().time || stages.data.isEmpty();
        }
        return false
    }

}
