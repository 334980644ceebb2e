/*
 * Empty marker interface that declares no members for implementers.
 */
package com.ixrorio.babymonitor.view.base

interface ViewContract
