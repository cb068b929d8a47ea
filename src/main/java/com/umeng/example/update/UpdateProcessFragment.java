/*
 * Empty support-library fragment with no layout, state or behaviour.
 */
package com.umeng.example.update;

import android.support.v4.app.Fragment;

public class UpdateProcessFragment extends Fragment{

}
