/*
 * Carries torch availability and camera facing, serialisable to JSON through BaseData.
 */
package com.ixrorio.babymonitor.controlUnits.model

data class CameraStateData(val hasTorch:Boolean, val cameraPosition: CameraStatePosition) :
    BaseData()
