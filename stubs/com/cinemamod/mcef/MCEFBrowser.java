// Stand-in for MCEF's off-screen browser: no page is loaded; each call is printed with its values.
package com.cinemamod.mcef;

public class MCEFBrowser {
    private static int created;

    private final int id = ++created;
    private final MCEFRenderer renderer = new MCEFRenderer(id);

    void log(String call) {
        System.out.println("browser " + id + ": " + call);
    }

    public MCEFRenderer getRenderer() {
        return renderer;
    }

    public void close() {
        log("close");
    }

    /**
     * Only prints the script; MCEF's browser would run it in the loaded page, so no page function
     * such as acceptIncomingCall is ever called here.
     */
    public void executeJavaScript(String code, String url, int line) {
        log("executeJavaScript " + code);
    }

    public void loadURL(String url) {
        log("loadURL " + url);
    }

    public void resize(int width, int height) {
        log("resize " + width + "x" + height);
    }

    public void sendMouseMove(int mouseX, int mouseY) {
        log("mouseMove " + mouseX + "," + mouseY);
    }

    public void sendMousePress(int mouseX, int mouseY, int button) {
        log("mousePress " + mouseX + "," + mouseY + " button " + button);
    }

    public void sendMouseRelease(int mouseX, int mouseY, int button) {
        log("mouseRelease " + mouseX + "," + mouseY + " button " + button);
    }

    public void sendMouseWheel(int mouseX, int mouseY, double amount, int modifiers) {
        log("mouseWheel " + mouseX + "," + mouseY + " amount " + amount);
    }

    public void sendKeyTyped(char c, int modifiers) {
        log("keyTyped " + c);
    }

    public void sendKeyPress(int keyCode, long scanCode, int modifiers) {
        log("keyPress " + keyCode);
    }

    public void sendKeyRelease(int keyCode, long scanCode, int modifiers) {
        log("keyRelease " + keyCode);
    }

    public void setFocus(boolean focus) {
        log("focus " + focus);
    }
}
