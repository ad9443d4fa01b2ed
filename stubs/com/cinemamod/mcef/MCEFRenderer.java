// Stand-in for MCEF's browser renderer: the texture id its frames would be drawn into.
package com.cinemamod.mcef;

public class MCEFRenderer {
    private final int textureId;

    MCEFRenderer(int textureId) {
        this.textureId = textureId;
    }

    public int getTextureID() {
        return textureId;
    }
}
