/*
 * Holds one public static int, set once when the class loads.
 */
package resources;

public abstract class ResourceIds
{
	public static int resourceId;
	
	static
	{
		ResourceIds.resourceId = 2130903899;
	}
}
