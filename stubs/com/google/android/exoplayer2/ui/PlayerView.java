// Stand-in for ExoPlayer 2 UI: a layout view that holds its player (it draws no video or controls).
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {
    private Player player;
    private int controllerShowTimeoutMs = 5000;

    public PlayerView(Context context) { this(context, null); }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    public Player getPlayer() { return player; }
    public void setPlayer(Player p) { player = p; }
    public int getControllerShowTimeoutMs() { return controllerShowTimeoutMs; }
    public void setControllerShowTimeoutMs(int ms) { controllerShowTimeoutMs = ms; }
}
