/*
 * Holds the upload parameters for one evaluation answer, with equality defined over only a subset
 * of its fields.
 */
package cn.alnora.soe.entity;

import java.util.HashMap;
import java.util.Objects;

/**
 * 作答的上传参数.
 */
public class SOEComponentEvaluationParam {
    public Integer rank;
    public Integer vip;
    public Integer duration;
    public String classId;
    public String quesId;
    public String businessId;
    public String regionCode;
    public String userId;
    public Integer scene;
    public Boolean autoUpload;
    public Boolean offline;
    public String fileName;
    public Integer quesType;
    public String schoolId;
    public HashMap<String,Object> extraParam;
    public String refText;
    public String engine;
    public Integer age;
    public String disEngine;
    public String ssoId;

    @Override
    public boolean equals(Object o) {
        // Equality compares only userId, quesType, scene, vip, classId, schoolId, businessId,
        // regionCode and duration, so params differing only in quesId, fileName, refText or
        // extraParam count as equal.
        if (this == o) return true;
        // The exact class check means a subclass instance never equals a base instance.
        if (o == null || SOEComponentEvaluationParam.class != o.getClass()) return false;
        SOEComponentEvaluationParam that = (SOEComponentEvaluationParam) o;
        return Objects.equals(userId, that.userId) &&
                Objects.equals(quesType, that.quesType) &&
                Objects.equals(scene, that.scene) &&
                Objects.equals(vip, that.vip) &&
                Objects.equals(classId, that.classId) &&
                Objects.equals(schoolId, that.schoolId) &&
                Objects.equals(businessId, that.businessId) &&
                Objects.equals(regionCode, that.regionCode) &&
                Objects.equals(duration, that.duration);
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares, so equal objects always get equal hash
        // codes.
        return Objects.hash(userId, quesType, scene, vip, classId, schoolId, businessId, regionCode, duration);
    }
}
