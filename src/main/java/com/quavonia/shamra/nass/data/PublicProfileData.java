/*
 * Groups what a public profile shows: a sticker source, the career and education lists, a
 * reactions count, privacy settings, a reaction string and extra user data. Every value is set in
 * the constructor and read through getters. The list getters return the stored ArrayList itself,
 * so a caller that modifies the returned list changes this object's list. Two non-static inner
 * classes describe a single reaction and a count of love reactions.
 */
package com.quavonia.shamra.nass.data;

import java.util.ArrayList;

public class PublicProfileData {

    private String stickerSrc;
    private ArrayList<Career> career_list;
    private ArrayList<Education> education_list;
    /**
     * Typed with the inner class PublicReactionsCount, so building one needs an enclosing
     * PublicProfileData.
     */
    private PublicReactionsCount reactions_count;
    private UserPrivacySettings settings;
    /**
     * A single reaction string, kept apart from reactions_count; no field here holds
     * PublicReaction objects.
     */
    private String reaction;
    private UserExtraData data;

    public PublicProfileData(String stickerSrc, ArrayList<Career> career_list, ArrayList<Education> education_list, PublicReactionsCount reactions_count, UserPrivacySettings settings, String reaction, UserExtraData data) {
        this.stickerSrc = stickerSrc;
        this.career_list = career_list;
        this.education_list = education_list;
        this.reactions_count = reactions_count;
        this.settings = settings;
        this.reaction = reaction;
        this.data = data;
    }

    public ArrayList<Career> getCareer_list() {
        return career_list;
    }

    public UserExtraData getData() {
        return data;
    }

    public ArrayList<Education> getEducation_list() {
        return education_list;
    }

    public String getReaction() {
        return reaction;
    }

    public PublicReactionsCount getReactions_count() {
        return reactions_count;
    }

    public UserPrivacySettings getSettings() {
        return settings;
    }

    public String getStickerSrc() {
        return stickerSrc;
    }

    /**
     * No field of the enclosing class uses this class. All five values, including deleted, are
     * strings.
     */
    public class PublicReaction {
        private String user;
        private String reactor;
        private String reaction;
        private String data;
        private String deleted;

        public PublicReaction(String user, String reactor, String reaction, String data, String deleted) {
            this.user = user;
            this.reactor = reactor;
            this.reaction = reaction;
            this.data = data;
            this.deleted = deleted;
        }

        public String getData() {
            return data;
        }

        public String getDeleted() {
            return deleted;
        }

        public String getReaction() {
            return reaction;
        }

        public String getReactor() {
            return reactor;
        }

        public String getUser() {
            return user;
        }
    }

    /**
     * The love count is kept as a string, so a caller must parse it before doing arithmetic.
     */
    public class PublicReactionsCount {
        private String love;

        public PublicReactionsCount(String love) {
            this.love = love;
        }

        public String getLove() {
            return love;
        }
    }
}
