/*
 * Carries a status code, an error message, one education entry, one career entry and a reaction
 * code. The SerializedName annotation maps the JSON key code onto reaction_code. The two inner
 * classes are not static, so each EducatioData or JobData instance needs an enclosing
 * NassResponse. Both hold an id, a place name, a title, start and stop dates and a description,
 * all as strings with no parsing.
 */
package com.quavonia.shamra.nass.data;

import com.google.gson.annotations.SerializedName;

public class NassResponse {

    private String status_code;
    private String error_msg;
    private EducatioData education_data;
    /**
     * Filled from the constructor's job_data parameter and read through getJob_data. The field,
     * the parameter and the getter carry different names for the same value.
     */
    private JobData career_data;
    /**
     * The JSON key is code, not reaction_code, so renaming this field does not change which key it
     * reads.
     */
    @SerializedName("code")
    private String reaction_code;

    public NassResponse(String status_code, String error_msg, EducatioData education_data, JobData job_data, String reaction_code) {
        this.status_code = status_code;
        this.error_msg = error_msg;
        this.education_data = education_data;
        this.career_data = job_data;
        this.reaction_code = reaction_code;
    }

    public EducatioData getEducation_data() {
        return education_data;
    }

    public String getError_msg() {
        return error_msg;
    }

    public JobData getJob_data() {
        return career_data;
    }

    public String getReaction_code() {
        return reaction_code;
    }

    public String getStatus_code() {
        return status_code;
    }

    /**
     * Non-static inner class: creating one outside NassResponse needs an enclosing instance. The
     * dates stay plain strings, so any ordering or comparison has to be parsed by the caller.
     */
    public class EducatioData {
        private String id;
        private String placeName;
        private String specialityName;
        private String startDate;
        private String stopDate;
        private String description;

        public EducatioData(String id, String placeName, String specialityName, String startDate, String stopDate, String description) {
            this.id = id;
            this.placeName = placeName;
            this.specialityName = specialityName;
            this.startDate = startDate;
            this.stopDate = stopDate;
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        public String getId() {
            return id;
        }

        public String getPlaceName() {
            return placeName;
        }

        public String getSpecialityName() {
            return specialityName;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getStopDate() {
            return stopDate;
        }
    }

    /**
     * Mirrors EducatioData field for field, with jobName in place of specialityName; the outer
     * class stores it in career_data.
     */
    public class JobData {
        private String id;
        private String placeName;
        private String jobName;
        private String startDate;
        private String stopDate;
        private String description;

        public JobData(String id, String placeName, String jobName, String startDate, String stopDate, String description) {
            this.id = id;
            this.placeName = placeName;
            this.jobName = jobName;
            this.startDate = startDate;
            this.stopDate = stopDate;
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        public String getId() {
            return id;
        }

        public String getJobName() {
            return jobName;
        }

        public String getPlaceName() {
            return placeName;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getStopDate() {
            return stopDate;
        }
    }
}
