package sb;

/**
 * SbResourceLoader<br>
 * Description: The anchor class for the framework's resources; every resource
 * (menus, palettes, images, version) is read from sb/resources/... on the class path.
 */
public class SbResourceLoader
{
}
