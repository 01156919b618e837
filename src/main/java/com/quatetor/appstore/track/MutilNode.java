/*
 * Wraps an arbitrary tracking payload in a RootNode so a TrackNode can carry it.
 */
package com.quatetor.appstore.track;

import com.quatetor.appstore.track.api.RootNode;

public class MutilNode extends RootNode{

	public MutilNode(){
		super();
	}

	public MutilNode(Object node) {
		super(node);
		if (this.isObjNull()) {
			return;
		}
	}

}
