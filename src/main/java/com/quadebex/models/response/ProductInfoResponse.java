/*
 * Plain fields that Gson fills from the JSON body by matching field names, so a renamed field is
 * simply left at its default. Each exercise nests an info block with an image and a description,
 * plus pose entries whose previews reuse ProductResponse's ImageBean type.
 */
package com.quadebex.models.response;

import com.quadebex.models.response.ProductResponse.DataBean.ImageBean;

import java.util.List;

/**
 * Answer of GET product/{id}/exercises: the product's exercises with their poses.
 */
public class ProductInfoResponse {

    /**
     * Gson leaves absent keys at their defaults: success false, and data null when the body has no
     * data key.
     */
    private boolean success;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String title;
        private String video;
        private ImageBean preview;
        private InfoBean info;
        /**
         * This is null when the JSON omits poses, and an empty list when it sends an empty array.
         */
        private List<PosesBean> poses;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getVideo() {
            return video;
        }

        public ImageBean getPreview() {
            return preview;
        }

        public InfoBean getInfo() {
            return info;
        }

        public List<PosesBean> getPoses() {
            return poses;
        }

        public static class InfoBean {

            private String image;
            private String description;

            public String getImage() {
                return image;
            }

            public String getDescription() {
                return description;
            }
        }

        public static class PosesBean {

            private int id;
            private ImageBean preview;

            public int getId() {
                return id;
            }

            public ImageBean getPreview() {
                return preview;
            }
        }
    }
}
