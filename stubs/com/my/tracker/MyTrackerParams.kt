// Stand-in for com.my.tracker.MyTrackerParams of the myTracker analytics SDK: the user's ids that
// the tracker would send with its events.
package com.my.tracker

class MyTrackerParams {
    var customUserIds: Array<String>? = null
    var vkId: String? = null
}
