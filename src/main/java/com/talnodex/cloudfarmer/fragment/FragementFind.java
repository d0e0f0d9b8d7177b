/*
 * Empty support-library Fragment with no members, so it keeps the default Fragment behaviour and
 * supplies no view of its own.
 */
package com.talnodex.cloudfarmer.fragment;

import android.support.v4.app.Fragment;

public class FragementFind extends Fragment {
}
