/*
 * Carries an integer negotiation offer and an ICE-restart flag, serialisable through BaseData.
 */
package com.ixrorio.babymonitor.controlUnits.model

data class NegotiationOfferData(val negotiationOffer:Int, val iceRestart:Boolean) : BaseData()
