package com.app.gangup.models.user;

import java.util.List;

/**
 * Gson model of the getUserProfile_v2 reply: the profile of one app user and their photos.
 */
public class AppUserData {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * status : "1" when the profile was found
         * description : Base64 of the about text
         */
        private String status;
        private String name;
        private String age;
        private String description;
        private List<PhotosEntity> photos;

        public String getStatus() {
            return status;
        }

        public String getName() {
            return name;
        }

        public String getAge() {
            return age;
        }

        public String getDescription() {
            return description;
        }

        public List<PhotosEntity> getPhotos() {
            return photos;
        }

        public static class PhotosEntity {
            /**
             * url : picture url, or Base64 JPEG data when isdata is "1"
             * isprofilepic : "1" for the profile picture
             * iscropped : "1" when the picture was cropped in the app
             * delete : 1 when the picture is to be deleted on save (not in the JSON)
             * istohide : whether the picture's slot is hidden (not in the JSON)
             */
            private String url;
            private String isprofilepic;
            private String iscropped;
            private String photoid;
            private String isdata = "0";
            private String userid;
            private transient int delete;
            private transient boolean istohide;

            public PhotosEntity() {
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getIsprofilepic() {
                return isprofilepic;
            }

            public void setIsprofilepic(String isprofilepic) {
                this.isprofilepic = isprofilepic;
            }

            public String getIscropped() {
                return iscropped;
            }

            public void setIscropped(String iscropped) {
                this.iscropped = iscropped;
            }

            public String getPhotoid() {
                return photoid;
            }

            public void setPhotoid(String photoid) {
                this.photoid = photoid;
            }

            public String getIsdata() {
                return isdata;
            }

            /**
             * Marks the url as Base64 picture data.
             */
            public void setIsdata() {
                this.isdata = "1";
            }

            public void setUserid(String userid) {
                this.userid = userid;
            }

            public int getDelete() {
                return delete;
            }

            public void setDelete(int delete) {
                this.delete = delete;
            }

            public void setIstohide(boolean istohide) {
                this.istohide = istohide;
            }
        }
    }
}
