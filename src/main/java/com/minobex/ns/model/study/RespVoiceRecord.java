/*
 * Data tree for one voice record: top-level identifiers and paths, a ResultBean of integer scores
 * with per-word detail and warnings, and a ParamsBean grouping request, audio and app settings.
 * Every nested class is static and made only of public fields with plain getters and setters, so
 * values move in and out unchanged and unchecked. Some values appear twice: tokenId and refText at
 * the top and in ParamsBean.RequestBean, applicationId at the top and in ParamsBean.AppBean.
 * Nothing here keeps the copies in step, so code that sets one must set the other itself.
 */
package com.minobex.ns.model.study;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable holder for a voice record and its result. Its nested beans also implement
 * Serializable, so an instance with result or params set can be written by Java serialization.
 */
public class RespVoiceRecord implements Serializable{

    public String tokenId;
    public ResultBean result;
    public String refText;
    public String recordId;
    public String applicationId;
    /**
     * A primitive int, so an eof that was never set reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    public int eof;
    public ParamsBean params;
    /**
     * Kept as a String, not a Date; any comparison or arithmetic on it needs the caller to parse
     * it first.
     */
    public String dtLastResponse;
    /**
     * recordLocalPath and audioUrl are independent strings; setting one neither derives nor clears
     * the other.
     */
    public String recordLocalPath;
    public String audioUrl;

    public String getTokenId() {
        return tokenId;
    }

    /**
     * Returns the live ResultBean, or null if none was set; changes made through it show up in
     * this record.
     */
    public ResultBean getResult() {
        return result;
    }

    public String getRefText() {
        return refText;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public int getEof() {
        return eof;
    }

    public ParamsBean getParams() {
        return params;
    }

    public String getDtLastResponse() {
        return dtLastResponse;
    }

    public String getRecordLocalPath() {
        return recordLocalPath;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public void setRefText(String refText) {
        this.refText = refText;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setEof(int eof) {
        this.eof = eof;
    }

    public void setParams(ParamsBean params) {
        this.params = params;
    }

    public void setDtLastResponse(String dtLastResponse) {
        this.dtLastResponse = dtLastResponse;
    }

    public void setRecordLocalPath(String recordLocalPath) {
        this.recordLocalPath = recordLocalPath;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    /**
     * Score fields are primitive ints, so on a fresh instance every score is 0, which a reader
     * cannot tell from a real zero. Being static it carries no link to the outer record, but its
     * words and warning elements must stay Serializable or writing a record that holds them fails.
     */
    public static class ResultBean implements Serializable {

        public int speed;
        public String kernel_version;
        public String rear_tone;
        public int pronunciation;
        public String resource_version;
        public int fluency;
        /**
         * A String, unlike the int scores around it, so summing or comparing durations needs
         * parsing first.
         */
        public String duration;
        public int integrity;
        /**
         * Stored apart from the overall fields of WordsBean.PhonicsBean and WordsBean.ScoresBean;
         * nothing here computes one from the others.
         */
        public int overall;
        public int rhythm;
        /**
         * Both lists stay null until set; a result with no words or warnings is an empty list only
         * if the producer supplied one.
         */
        public List<WordsBean> words;
        public List<WarningBean> warning;

        public int getSpeed() {
            return speed;
        }

        public String getKernel_version() {
            return kernel_version;
        }

        public String getRear_tone() {
            return rear_tone;
        }

        public int getPronunciation() {
            return pronunciation;
        }

        public String getResource_version() {
            return resource_version;
        }

        public int getFluency() {
            return fluency;
        }

        public String getDuration() {
            return duration;
        }

        public int getIntegrity() {
            return integrity;
        }

        public int getOverall() {
            return overall;
        }

        public int getRhythm() {
            return rhythm;
        }

        /**
         * Returns the stored list itself, so adding or removing elements through it edits this
         * ResultBean.
         */
        public List<WordsBean> getWords() {
            return words;
        }

        public List<WarningBean> getWarning() {
            return warning;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        public void setKernel_version(String kernel_version) {
            this.kernel_version = kernel_version;
        }

        public void setRear_tone(String rear_tone) {
            this.rear_tone = rear_tone;
        }

        public void setPronunciation(int pronunciation) {
            this.pronunciation = pronunciation;
        }

        public void setResource_version(String resource_version) {
            this.resource_version = resource_version;
        }

        public void setFluency(int fluency) {
            this.fluency = fluency;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setIntegrity(int integrity) {
            this.integrity = integrity;
        }

        public void setOverall(int overall) {
            this.overall = overall;
        }

        public void setRhythm(int rhythm) {
            this.rhythm = rhythm;
        }

        public void setWords(List<WordsBean> words) {
            this.words = words;
        }

        public void setWarning(List<WarningBean> warning) {
            this.warning = warning;
        }

        /**
         * One element of words, holding its span, its text, charType, a ScoresBean and two
         * separate lists, phonics and phonemes; nothing here ties those two lists together, so
         * their sizes and order need not match.
         */
        public static class WordsBean implements Serializable {

            /**
             * Every reference field of a new WordsBean is null, so per-word reads need null
             * checks; only charType has a usable default of 0.
             */
            public SpanBean span;
            public String word;
            /**
             * A plain int with no constants defined for it here.
             */
            public int charType;
            public List<PhonicsBean> phonics;
            public List<PhonemesBean> phonemes;
            public ScoresBean scores;

            public SpanBean getSpan() {
                return span;
            }

            public String getWord() {
                return word;
            }

            public int getCharType() {
                return charType;
            }

            public List<PhonicsBean> getPhonics() {
                return phonics;
            }

            public List<PhonemesBean> getPhonemes() {
                return phonemes;
            }

            public ScoresBean getScores() {
                return scores;
            }

            public void setSpan(SpanBean span) {
                this.span = span;
            }

            public void setWord(String word) {
                this.word = word;
            }

            public void setCharType(int charType) {
                this.charType = charType;
            }

            public void setPhonics(List<PhonicsBean> phonics) {
                this.phonics = phonics;
            }

            public void setPhonemes(List<PhonemesBean> phonemes) {
                this.phonemes = phonemes;
            }

            public void setScores(ScoresBean scores) {
                this.scores = scores;
            }

            /**
             * start and end are ints with no check that start <= end; a default instance has both
             * at 0.
             */
            public static class SpanBean implements Serializable {

                public int start;
                public int end;

                public int getStart() {
                    return start;
                }

                public int getEnd() {
                    return end;
                }

                public void setStart(int start) {
                    this.start = start;
                }

                public void setEnd(int end) {
                    this.end = end;
                }
            }

            /**
             * phoneme here is a List of String, while PhonemesBean.phoneme is a single String, so
             * the two classes are not interchangeable.
             */
            public static class PhonicsBean implements Serializable {

                public String spell;
                public int overall;
                public List<String> phoneme;

                public String getSpell() {
                    return spell;
                }

                public int getOverall() {
                    return overall;
                }

                public List<String> getPhoneme() {
                    return phoneme;
                }

                public void setSpell(String spell) {
                    this.spell = spell;
                }

                public void setOverall(int overall) {
                    this.overall = overall;
                }

                public void setPhoneme(List<String> phoneme) {
                    this.phoneme = phoneme;
                }
            }

            public static class PhonemesBean implements Serializable {

                public SpanBeanX span;
                public String phoneme;
                /**
                 * The phoneme's own int, stored apart from ScoresBean.pronunciation and
                 * ResultBean.pronunciation on the same record.
                 */
                public int pronunciation;

                public SpanBeanX getSpan() {
                    return span;
                }

                public String getPhoneme() {
                    return phoneme;
                }

                public int getPronunciation() {
                    return pronunciation;
                }

                public void setSpan(SpanBeanX span) {
                    this.span = span;
                }

                public void setPhoneme(String phoneme) {
                    this.phoneme = phoneme;
                }

                public void setPronunciation(int pronunciation) {
                    this.pronunciation = pronunciation;
                }

                /**
                 * Same two int fields as SpanBean but a distinct class, so a SpanBean cannot be
                 * assigned to PhonemesBean.span; moving spans between them copies start and end by
                 * hand.
                 */
                public static class SpanBeanX implements Serializable {

                    public int start;
                    public int end;

                    public int getStart() {
                        return start;
                    }

                    public int getEnd() {
                        return end;
                    }

                    public void setStart(int start) {
                        this.start = start;
                    }

                    public void setEnd(int end) {
                        this.end = end;
                    }
                }
            }

            /**
             * Three ints for one word; overall and pronunciation repeat names used on ResultBean
             * but are stored separately for each word.
             */
            public static class ScoresBean implements Serializable {

                public int overall;
                public int pronunciation;
                public int prominence;

                public int getOverall() {
                    return overall;
                }

                public int getPronunciation() {
                    return pronunciation;
                }

                public int getProminence() {
                    return prominence;
                }

                public void setOverall(int overall) {
                    this.overall = overall;
                }

                public void setPronunciation(int pronunciation) {
                    this.pronunciation = pronunciation;
                }

                public void setProminence(int prominence) {
                    this.prominence = prominence;
                }
            }

        }

        /**
         * code is an int that defaults to 0 and message a String that defaults to null; nothing
         * here maps codes to messages.
         */
        public static class WarningBean implements Serializable {

            public int code;
            public String message;

            public int getCode() {
                return code;
            }

            public String getMessage() {
                return message;
            }

            public void setCode(int code) {
                this.code = code;
            }

            public void setMessage(String message) {
                this.message = message;
            }
        }
    }

    /**
     * Each of its four fields can be null on its own, so reading params.request.tokenId needs a
     * null check on both params and request.
     */
    public static class ParamsBean implements Serializable {

        public String coreProvideType;
        /**
         * request, audio and app are separate objects; replacing one through its setter leaves the
         * other two untouched.
         */
        public RequestBean request;
        public AudioBean audio;
        public AppBean app;

        public String getCoreProvideType() {
            return coreProvideType;
        }

        public RequestBean getRequest() {
            return request;
        }

        public AudioBean getAudio() {
            return audio;
        }

        public AppBean getApp() {
            return app;
        }

        public void setCoreProvideType(String coreProvideType) {
            this.coreProvideType = coreProvideType;
        }

        public void setRequest(RequestBean request) {
            this.request = request;
        }

        public void setAudio(AudioBean audio) {
            this.audio = audio;
        }

        public void setApp(AppBean app) {
            this.app = app;
        }

        /**
         * coreType is a free String; this class holds no list of accepted values.
         */
        public static class RequestBean implements Serializable {

            public String coreType;
            public String tokenId;
            public String refText;

            public String getCoreType() {
                return coreType;
            }

            public String getTokenId() {
                return tokenId;
            }

            public String getRefText() {
                return refText;
            }

            public void setCoreType(String coreType) {
                this.coreType = coreType;
            }

            public void setTokenId(String tokenId) {
                this.tokenId = tokenId;
            }

            public void setRefText(String refText) {
                this.refText = refText;
            }
        }

        /**
         * Three settings are ints and two are Strings; apart from 0 or null none has a default,
         * and the setters accept any value, negatives included.
         */
        public static class AudioBean implements Serializable {

            public int sampleBytes;
            public String audioType;
            public int channel;
            public int sampleRate;
            public String compress;

            public int getSampleBytes() {
                return sampleBytes;
            }

            public String getAudioType() {
                return audioType;
            }

            public int getChannel() {
                return channel;
            }

            public int getSampleRate() {
                return sampleRate;
            }

            public String getCompress() {
                return compress;
            }

            public void setSampleBytes(int sampleBytes) {
                this.sampleBytes = sampleBytes;
            }

            public void setAudioType(String audioType) {
                this.audioType = audioType;
            }

            public void setChannel(int channel) {
                this.channel = channel;
            }

            public void setSampleRate(int sampleRate) {
                this.sampleRate = sampleRate;
            }

            public void setCompress(String compress) {
                this.compress = compress;
            }
        }

        /**
         * All four fields are Strings, timestamp included, so no date parsing or ordering happens
         * here; sig is stored as given, and nothing in this class computes or checks it.
         */
        public static class AppBean implements Serializable {

            public String userId;
            public String timestamp;
            public String sig;
            public String applicationId;

            public String getUserId() {
                return userId;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public String getSig() {
                return sig;
            }

            public String getApplicationId() {
                return applicationId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public void setTimestamp(String timestamp) {
                this.timestamp = timestamp;
            }

            public void setSig(String sig) {
                this.sig = sig;
            }

            public void setApplicationId(String applicationId) {
                this.applicationId = applicationId;
            }
        }
    }
}
