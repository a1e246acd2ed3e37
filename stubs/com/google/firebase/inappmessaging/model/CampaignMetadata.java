// Stand-in for Firebase In-App Messaging's model.CampaignMetadata (not served here).
package com.google.firebase.inappmessaging.model;

public class CampaignMetadata {
    private final String campaignId, campaignName;

    public CampaignMetadata(String campaignId, String campaignName) {
        this.campaignId = campaignId;
        this.campaignName = campaignName;
    }

    @Override
    public String toString() {
        return "CampaignMetadata{" + campaignId + ", " + campaignName + "}";
    }
}
