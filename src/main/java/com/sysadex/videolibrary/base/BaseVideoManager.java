/*
 * Base type for video engine wrappers; its methods are declared in VideoInterface.
 */
package com.sysadex.videolibrary.base;

import com.sysadex.videolibrary.interfac.VideoInterface;

public abstract class BaseVideoManager<T> implements VideoInterface {

}
