/*
 * Merges request creation and session management into one type with no members of its own.
 */
package com.talnodex.cloudfarmer.network.withlogin;

import com.talnodex.cloudfarmer.network.HttpRequestCreater;

public interface RequestVOTranslater extends HttpRequestCreater,RequestSessionManager{

}
