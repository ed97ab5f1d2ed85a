package com.selnotro.atwork.infrastructure.model.ibeacon;

/**
 * An element of the scan start and stop arguments: only its presence counts.
 */
public class ScanIbeaconResult {
}
