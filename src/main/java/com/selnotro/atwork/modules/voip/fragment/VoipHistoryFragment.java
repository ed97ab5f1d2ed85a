package com.selnotro.atwork.modules.voip.fragment;

import androidx.fragment.app.Fragment;

/**
 * The list of past calls (the call engine is not in this build, so it has none).
 */
public class VoipHistoryFragment extends Fragment {
}
