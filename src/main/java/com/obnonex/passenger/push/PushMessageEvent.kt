package com.obnonex.passenger.push

/**
 * A push message the user opened, posted sticky for MainActivity.
 */
class PushMessageEvent
