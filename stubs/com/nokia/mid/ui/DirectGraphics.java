// Stand-in for the Nokia phone's UI API (com.nokia.mid.ui), which no registry serves: only what
// the game calls. The game only ever passes manipulation 0 (no flip, no turn).
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
