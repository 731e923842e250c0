/*
 * Reuses the held-button recorder; the constructor swaps in its own suffix and play screen before
 * onCreate can run.
 */
package com.obmevex.map.pattern;

/**
 * The recorder for the batch application: records briverio/<member id>.shenqing.amr and opens
 * SendShenQingLuyingPlayActivity.
 */
public class SendShenQingLuyingActivity extends LuyingActivity {

	public SendShenQingLuyingActivity() {
		suffix = ".shenqing.amr";
		playActivity = SendShenQingLuyingPlayActivity.class;
	}
}
