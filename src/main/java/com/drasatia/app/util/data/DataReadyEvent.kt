package com.drasatia.app.util.data

/** Posted on Drasatia.bus when an Endpoint has fresh data. */
class DataReadyEvent
