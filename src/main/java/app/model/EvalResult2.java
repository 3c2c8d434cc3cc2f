package app.model;

import java.util.List;

/**
 * Typed shape of an evaluation result: overall whole-number scores in Total, and aggregated scores
 * with per-sentence detail in Summary. Each sentence breaks down into words and phones, each with
 * its own score.
 */
public class EvalResult2 {

    public String userId;

    public String refId;

    public String sessionId;

    /**
     * Total uses Integer scores while Summary uses Double, and the boxed types let absent values
     * stay null.
     */
    public Total total;

    public Summary summary;

    public String status;

    public String message;

    public String audioUrl;

    public static class Total {

        public String id;

        public String level;

        public Integer duration;

        public Integer score;

        public Integer fluency;

        public Integer integrity;

        public Integer accuracy;

    }

    public static class Summary {

        public Double fluency;

        public Double integrity;

        public Double accuracy;

        public Double completeness;

        public Integer sentenceCount;

        /**
         * A sentence count sits next to the list, and the stresses hold separate text and score
         * pairs.
         */
        public List<Sentence> sentences;

        public Double overall;

        public String level;

        public Integer wordCount;

        public List<Stress> stresses;

    }

    /**
     * A sentence holds its text, a paragraph with word scores, and a flat list of phone scores.
     */
    public static class Sentence {

        public String text;

        public Paragraph paragraph;

        public List<Phone> phones;
    }

    public static class Paragraph {

        public List<Word> words;

        public Double score; // nullable

        public Integer wordCount;  // nullable

        public Double fluency; // nullable

    }

    public static class Phone {

        public String phone;

        public Double score;

    }

    public static class Word {

        public String text;

        public Double score;

    }

    public static class Stress {

        public String text;

        public Double score;

    }
}
