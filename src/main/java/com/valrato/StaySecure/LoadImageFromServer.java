package com.valrato.StaySecure;

/**
 * Owner that BitmapDownloadTask keeps; the task reads nothing from it.
 */
class LoadImageFromServer {
}
