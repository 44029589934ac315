package org.belravia.core;

import java.util.EventObject;

/** Tells a BelraviaProcessListener of a process; the source is that process */
public class BelraviaProcessEvent extends EventObject {

	public BelraviaProcessEvent(BelraviaProcess process) {
		super(process);
	}

}
