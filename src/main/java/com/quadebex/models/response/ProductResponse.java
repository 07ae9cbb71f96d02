/*
 * A Gson mapping of the product listing: one data object holding the tag list and the product
 * list, where each product repeats its tags' id and title. Field names follow the JSON keys,
 * including underscored ones such as exercise_count and start_training, and the getters keep those
 * underscores.
 */
package com.quadebex.models.response;

import java.util.List;

/**
 * Answer of GET product?area=N: every tag, and the area's products.
 */
public class ProductResponse {

    /**
     * Gson sets this to null when the body has no data object, so callers must check it before
     * reading tags or products.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<TagsBean> tags;
        private List<ProductsBean> products;

        public List<TagsBean> getTags() {
            return tags;
        }

        public List<ProductsBean> getProducts() {
            return products;
        }

        public static class TagsBean {

            private int id;
            private String title;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }
        }

        public static class ProductsBean {

            private int id;
            private String title;
            private String description;
            /**
             * The name must match the JSON key exactly; since Gson maps by field name, renaming it
             * alone would leave the count at 0.
             */
            private int exercise_count;
            /**
             * circle and women come from JSON booleans; absent keys read as false.
             */
            private boolean circle;
            private boolean women;
            private ImageBean cover;
            private ImageBean start_training;
            private ImageBean preview;
            /**
             * This is the same TagsBean type as the top-level list, so a product's tags can be
             * matched to that list by id.
             */
            private List<TagsBean> tags;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public int getExercise_count() {
                return exercise_count;
            }

            public boolean isCircle() {
                return circle;
            }

            public boolean isWomen() {
                return women;
            }

            public ImageBean getCover() {
                return cover;
            }

            public ImageBean getStart_training() {
                return start_training;
            }

            public ImageBean getPreview() {
                return preview;
            }

            public List<TagsBean> getTags() {
                return tags;
            }
        }

        /**
         * cover and start_training carry an image, previews (here and in ProductInfoResponse)
         * also a thumbnail.
         */
        public static class ImageBean {

            private String image;
            private String thumbnail;

            public String getImage() {
                return image;
            }

            public String getThumbnail() {
                return thumbnail;
            }
        }
    }
}
