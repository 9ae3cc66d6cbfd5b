package us.valtelor.down.common.data.entitiy;

/**
 * One push: what it shows and the link it opens on a click.
 */
public class NotificationData {

    private String title;
    private String text;
    private String link;

    public NotificationData(String title, String text, String link) {
        this.title = title;
        this.text = text;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getLink() {
        return link;
    }
}
