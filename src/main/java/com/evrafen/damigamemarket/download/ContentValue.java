package com.evrafen.damigamemarket.download;

/**
 * Marker interface of the download manager's list adapters.
 */
public interface ContentValue {

}
