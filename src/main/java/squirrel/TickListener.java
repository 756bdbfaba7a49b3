/*
 * Single no-argument callback; TimeControlPanel implements it and joins the tickListeners list.
 */
package squirrel;

/* package */ interface TickListener {
	void tick();
}
