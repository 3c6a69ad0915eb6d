/*
 * Mirrors a GIF search response: a next string, a web URL and a list of results, each with
 * metadata and a list of media entries. Each media entry holds eleven renditions, each a nested
 * class with a URL, a preview URL, a size and a dims list, and the four mp4 variants also carry a
 * duration.
 */
package com.evmevex.ready.jsonbean;

import java.util.List;

public class ChatGifBean {

    public String next;
    public List<ResultsBean> results;
    public String weburl;

    public static class ResultsBean {

        public double created;
        public boolean hasaudio;
        public String id;
        public int shares;
        public String itemurl;
        public String title;
        public String url;
        /**
         * tags is a wildcard list, so its elements come back as whatever the parser builds and
         * need a cast before use.
         */
        public List<?> tags;
        /**
         * A rendition absent from the JSON stays null in its MediaBean, so each one needs a null
         * check before its url is read.
         */
        public List<MediaBean> media;

        public static class MediaBean {

            public GifBean gif;
            public Mp4Bean mp4;
            public TinygifBean tinygif;
            public WebmBean webm;
            public Loopedmp4Bean loopedmp4;
            public Tinymp4Bean tinymp4;
            public TinywebmBean tinywebm;
            public Nanomp4Bean nanomp4;
            public NanogifBean nanogif;
            public MediumgifBean mediumgif;
            public NanowebmBean nanowebm;

            public static class GifBean {

                public String url;
                public String preview;
                public int size;
                /**
                 * dims is a list of integers read by index; nothing here checks how many entries
                 * it has.
                 */
                public List<Integer> dims;
            }

            public static class Mp4Bean {

                public String url;
                public String preview;
                /**
                 * duration is a double and appears only on the mp4 variants, not on the gif or
                 * webm ones.
                 */
                public double duration;
                public int size;
                public List<Integer> dims;
            }

            public static class TinygifBean {

                public String url;
                public String preview;
                public int size;
                public List<Integer> dims;
            }

            public static class WebmBean {

                public String url;
                public String preview;
                public int size;
                public List<Integer> dims;
            }

            public static class Loopedmp4Bean {

                public String url;
                public String preview;
                public double duration;
                public int size;
                public List<Integer> dims;
            }

            public static class Tinymp4Bean {

                public String url;
                public String preview;
                public double duration;
                public int size;
                public List<Integer> dims;
            }

            public static class TinywebmBean {

                public String url;
                public String preview;
                public int size;
                public List<Integer> dims;
            }

            public static class Nanomp4Bean {

                public String url;
                public String preview;
                public double duration;
                public int size;
                public List<Integer> dims;
            }

            public static class NanogifBean {

                public String url;
                public String preview;
                public int size;
                public List<Integer> dims;
            }

            public static class MediumgifBean {

                public String url;
                public String preview;
                public int size;
                public List<Integer> dims;
            }

            public static class NanowebmBean {

                public String url;
                public String preview;
                public int size;
                public List<Integer> dims;
            }
        }
    }
}
