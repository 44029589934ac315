package org.belravia.core;

import java.util.EventListener;

/** Listens for processes being launched and killed */
public interface BelraviaProcessListener extends EventListener {

	public void belraviaProcessAdded(BelraviaProcessEvent e);

	public void belraviaProcessKilled(BelraviaProcessEvent e);

}
