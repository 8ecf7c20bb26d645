/*
 * Stands in for android-query's AQuery (the served 0.25.9 jar stays in use for everything else):
 * the same four constructors, each also resetting the query state. In that jar the cache policy
 * of AbstractAQuery is set only by reset() (from id(...) or recycle(...)), so image(url, ...)
 * on a freshly made AQuery, as the app calls it, throws a NullPointerException; later releases
 * start the policy at 0, which reset() gives.
 */
package com.androidquery;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class AQuery extends AbstractAQuery<AQuery> {

	public AQuery(Activity act) {
		super(act);
		reset();
	}

	public AQuery(View root) {
		super(root);
		reset();
	}

	public AQuery(Context context) {
		super(context);
		reset();
	}

	public AQuery(Activity act, View root) {
		super(act, root);
		reset();
	}
}
