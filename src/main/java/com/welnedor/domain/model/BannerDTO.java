/*
 * Describes one banner as Jackson maps it from short JSON keys. It holds the banner's text, type,
 * image URL, call-to-action link, channel, an mt value, a video URL and a version, added to
 * whatever ConfigDTO holds. Unknown keys are ignored and null fields are omitted when written.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnedor.util.DeepLinkingDTO;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BannerDTO extends ConfigDTO {

    @JsonProperty("tx")
    private String text;

    /**
     * Parsed into BannerType; by default Jackson matches enum constant names, so only STICKY or
     * NORMAL are accepted.
     */
    @JsonProperty("ty")
    private BannerType type;

    @JsonProperty("img_ur")
    private String imageURL;

    @JsonProperty("cta")
    private DeepLinkingDTO cta;

    /**
     * Read as a Channel; by default Jackson matches the constant name, not the value string that
     * Channel stores.
     */
    @JsonProperty("c")
    private Channel channel;

    @JsonProperty("mt")
    private String mt;

    @JsonProperty("v1")
    private String videoUrl;

    @JsonProperty("v")
    private String version;

    public Channel getChannel() {
        return channel;
    }

    public DeepLinkingDTO getCta() {
        return cta;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getMt() {
        return mt;
    }

    public String getText() {
        return text;
    }

    public BannerType getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public void setCta(DeepLinkingDTO cta) {
        this.cta = cta;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setMt(String mt) {
        this.mt = mt;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(BannerType type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public String toString() {
        return "BannerDTO{" +
                "text='" + text + '\'' +
                ", type=" + type +
                ", imageURL='" + imageURL + '\'' +
                ", cta=" + cta +
                ", channel=" + channel +
                ", mt='" + mt + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
