/*
 * Holds one level parsed from the game data: its id, its raw XML, its parsed screens and an
 * unlocked flag.
 */
package unnamed;

import java.util.Vector;

public final class Level
{

    public Level(int p_levelId, String p_levelName, String p_levelXml)
    {
        levelId = p_levelId;
        levelXml = p_levelXml;
        screens = new Vector();
    }

    int levelId;
    Vector screens;
    String levelXml;
    boolean unlocked;
}
