/*
 * Holds the album list that Gson fills from a Graph albums reply. Each album has an id, a name, a
 * photo count kept as a string, and a cover picture whose url sits under picture.data.url. Values
 * only come in through parsing, since the classes have getters and no setters.
 */
package com.app.gangup.models.facebook;

import java.util.List;

/**
 * Gson model of the Graph reply of /{user-id}/albums (fields name, count, picture).
 */
public class UserAlbumData {

    /**
     * Stays null when the reply has no data key.
     */
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String id;
        private String name;
        /**
         * count : number of photos; null when Graph leaves it out
         */
        private String count;
        private PictureEntity picture;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCount() {
            return count;
        }

        public PictureEntity getPicture() {
            return picture;
        }

        public static class PictureEntity {
            private PictureDataEntity data;

            public PictureDataEntity getData() {
                return data;
            }

            public static class PictureDataEntity {
                /**
                 * Read as getPicture().getData().getUrl(); any link of that chain is null when
                 * Graph leaves it out.
                 */
                private String url;

                public String getUrl() {
                    return url;
                }
            }
        }
    }
}
