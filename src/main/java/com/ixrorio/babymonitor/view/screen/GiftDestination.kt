/*
 * Holds the single gift-sharing screen, which keeps all Destination flag defaults.
 */
package com.ixrorio.babymonitor.view.screen

import com.ixrorio.babymonitor.view.gift.GiftSharingFragment

enum class GiftDestination : Destination {
    SharingGift {
        override fun createFragment(): GiftSharingFragment = GiftSharingFragment()
    }
}
