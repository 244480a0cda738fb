/* Stand-in of the host platform: an image. */
package kd.bos.form.control;

public class Image extends Control {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
