package ru.pelraro.search.offlinesearch

import com.j256.ormlite.support.ConnectionSource

/** The connection source the offline search reaches the app's database through: ORMLite's. */
typealias CustomSqliteConnectionSource = ConnectionSource
