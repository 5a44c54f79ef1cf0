package IxreDor.Control;

import java.awt.Component;
import java.util.EventObject;

/**
 * A tab has been removed from a tabbed pane; the component is the removed tab.
 */
public class TabRemovedEvent extends EventObject
{
	private Component component;

	//************************************************************
	public TabRemovedEvent(Object source, Component component)
	{
		super(source);
		// The removed tab itself is kept, so a listener can tell which tab went after the pane's
		// indices have shifted.
		this.component = component;
	}

	//************************************************************
	public Component getComponent()
	{
		return component;
	}
}
