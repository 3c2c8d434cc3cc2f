/*
 * Response model for a video-dialogue lesson: ids, topics, a list of roles and a list of
 * sentences. Each SentenceListBean carries sentence text, translation, one timing string and a
 * sound file along with recording, score, selection and view state. Start and end times are parsed
 * from the single lrc string on each call and fall back to the stored fields only when lrc is
 * blank; getDuration subtracts them.
 */
package com.minobex.ns.model.study.touch;

import com.minobex.ns.model.Res;
import com.minobex.ns.model.study.RespVoiceRecord;
import com.norvivel.core.utils.StringUtils;

import app.callback.TimeUtils;

import java.util.List;

public class RespVideoWords extends Res {

	public String cid;
	public String cname;
	public int id;
	public List<RoleListBean> RoleList;
	public List<String> topic;
	public List<SentenceListBean> SentenceList;

	public String getCid() {
		return cid;
	}

	public String getCname() {
		return cname;
	}

	public int getId() {
		return id;
	}

	public List<RoleListBean> getRoleList() {
		return RoleList;
	}

	public List<SentenceListBean> getSentenceList() {
		return SentenceList;
	}

	public List<String> getTopic() {
		return topic;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setRoleList(List<RoleListBean> roleList) {
		RoleList = roleList;
	}

	public void setSentenceList(List<SentenceListBean> sentenceList) {
		SentenceList = sentenceList;
	}

	public void setTopic(List<String> topic) {
		this.topic = topic;
	}

	/**
	 * A speaking role with only an image reference and a name.
	 */
	public static class RoleListBean extends Res {

		public String Image;
		public String Name;

		public String getImage() {
			return Image;
		}

		public String getName() {
			return Name;
		}

		public void setImage(String image) {
			Image = image;
		}

		public void setName(String name) {
			Name = name;
		}

	}

	public static class SentenceListBean extends Res {

		public String RoleId;
		public String Trans;
		public long startDuration;
		/**
		 * A single string that the getters split on commas, so it must hold at least two
		 * comma-separated parts, e.g. "[00:01,00:05]".
		 */
		public String lrc;
		public long endDuration;
		public String NetText;
		public String length;
		public String SoundFile;
		public String paragraph;
		public String recordLocalPath;
		public String recordFilePath;

		/**
		 * Boxed and null until set, so unboxing it without a check throws.
		 */
		public Integer score;
		public List<RespVoiceRecord.ResultBean.WordsBean> words;
		public String uuid;
		public boolean isRead = false;
		public int lineCount;
		public static final int VIEW_MODE_VIDEO_WORDS_ITEM = 1;
		public static final int VIEW_MODE_BLANK = 2;
		public static final int VIEW_MODE_NO_COMPLETE = 3;
		public static final int VIEW_MODE_SCORE = 4;
		/**
		 * Defaults to VIEW_MODE_VIDEO_WORDS_ITEM; the int constructor overrides it.
		 */
		public int viewMode = VIEW_MODE_VIDEO_WORDS_ITEM;
		/**
		 * An int kept apart from the boolean isSelect; neither updates the other.
		 */
		public int selected;

		public boolean isSelect = false;

		public boolean hasResult = false;

		public boolean view;

		public SentenceListBean() {
			super();
		}

		public SentenceListBean(int viewMode) {
			super();
			this.viewMode = viewMode;
		}

		/**
		 * Both getters parse lrc; for "[00:01,00:05]" this is toMillis("00:05") minus
		 * toMillis("00:01").
		 */
		public long getDuration() {
			return getEndDuration() - getStartDuration();
		}

		/**
		 * No exception is caught here: if the split yields fewer than two parts, indexing [1]
		 * throws, and any failure from toMillis also reaches the caller of getDuration.
		 */
		public long getEndDuration() {
			if (StringUtils.isNotBlank(lrc)) {
				// Takes the second comma-separated part and removes "]", so "[00:01,00:05]" gives
				// "00:05".
				return TimeUtils.toMillis(StringUtils.split(lrc, ",")
						[1].replace("]", ""));
			}
			// Reached only when lrc is null, empty or blank, so setEndDuration matters only then.
			return endDuration;
		}

		public String getLength() {
			return length;
		}

		public int getLineCount() {
			return lineCount;
		}

		public String getLrc() {
			return lrc;
		}

		/**
		 * Strips italic tags and em dashes and stores the result back into NetText, so the raw
		 * text is not kept; a lone "</i>" without "<i>" is left in place.
		 */
		public String getNetText() {
			if (NetText != null && NetText.contains("<i>")) {
				NetText = NetText.replace("<i>", "");
				NetText = NetText.replace("</i>", "");
			}
			if (NetText != null && NetText.contains("\u2014"))
				NetText = NetText.replace("\u2014", "");

			return NetText;
		}

		public String getParagraph() {
			return paragraph;
		}

		public String getRecordFilePath() {
			return recordFilePath;
		}

		public String getRecordLocalPath() {
			return recordLocalPath;
		}

		public String getRoleId() {
			return RoleId;
		}

		public Integer getScore() {
			return score;
		}

		public int getSelected() {
			return selected;
		}

		public String getSoundFile() {
			return SoundFile;
		}

		public long getStartDuration() {
			// Same blank check as the end time; only the first part is used, with "[" removed, so
			// "[00:01,00:05]" gives "00:01".
			if (StringUtils.isNotBlank(lrc)) {
				return TimeUtils.toMillis(StringUtils.split(lrc, ",")
						[0].replace("[", ""));
			}
			return startDuration;
		}

		public String getTrans() {
			return Trans;
		}

		public String getUuid() {
			return uuid;
		}

		public int getViewMode() {
			return viewMode;
		}

		public List<RespVoiceRecord.ResultBean.WordsBean> getWords() {
			return words;
		}

		public boolean isHasResult() {
			return hasResult;
		}

		public boolean isRead() {
			return isRead;
		}

		public boolean isSelect() {
			return isSelect;
		}

		public boolean isView() {
			return view;
		}

		public void setEndDuration(long endDuration) {
			this.endDuration = endDuration;
		}

		public void setHasResult(boolean hasResult) {
			this.hasResult = hasResult;
		}

		public void setLength(String length) {
			this.length = length;
		}

		public void setLineCount(int lineCount) {
			this.lineCount = lineCount;
		}

		public void setLrc(String lrc) {
			this.lrc = lrc;
		}

		public void setNetText(String netText) {
			NetText = netText;
		}

		public void setParagraph(String paragraph) {
			this.paragraph = paragraph;
		}

		public void setRead(boolean isRead) {
			this.isRead = isRead;
		}

		public void setRecordFilePath(String recordFilePath) {
			this.recordFilePath = recordFilePath;
		}

		public void setRecordLocalPath(String recordLocalPath) {
			this.recordLocalPath = recordLocalPath;
		}

		public void setRoleId(String roleId) {
			RoleId = roleId;
		}

		public void setScore(Integer score) {
			this.score = score;
		}

		public void setSelect(boolean isSelect) {
			this.isSelect = isSelect;
		}

		public void setSelected(int selected) {
			this.selected = selected;
		}

		public void setSoundFile(String soundFile) {
			SoundFile = soundFile;
		}

		public void setStartDuration(long startDuration) {
			this.startDuration = startDuration;
		}

		public void setTrans(String trans) {
			Trans = trans;
		}

		public void setUuid(String uuid) {
			this.uuid = uuid;
		}

		public void setView(boolean view) {
			this.view = view;
		}

		public void setViewMode(int viewMode) {
			this.viewMode = viewMode;
		}

		public void setWords(List<RespVoiceRecord.ResultBean.WordsBean> words) {
			this.words = words;
		}

	}

}
