/*
 * Builds the job classification long name of each job as of a date, from hbjm_jobhr. Keys are
 * matched first as boids and then as version ids into one map of chosen versions, which is then
 * turned into names.
 */
package kd.hr.hdm.business.domain.transfer.service.external;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 职位服务（hbjm_jobhr）
 */
public class JobExternalService {

    /**
     * Stateless singleton.
     */
    private static final JobExternalService INSTANCE = new JobExternalService();

    public static JobExternalService getInstance() {
        return INSTANCE;
    }

    /**
     * 职位在某日的职位序列全称：职位序列、职位族、职位类的名称以"_"连接（由大到小），空的部分略过。
     * 键是职位的boid时取该职位在该日有效、生效日期最晚的版本；否则键是版本id，取该版本（在该日有效时）
     *
     * @return 传入的键 -> 全称；查不到的职位不在结果中
     */
    public Map<Long, String> invokeGetJobClassLongNameByJobAndBsed(List<Long> jobIds, Date date) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hbjm_jobhr");
        String fields = "id,boid,jobseq,jobfamily,jobclass,bsed,bsled";
        Map<Long, DynamicObject> versions = new HashMap<>(jobIds.size());
        // First pass treats the keys as boids. Among the versions valid at the date, the one that
        // starts latest wins, and a boid of 0 is skipped.
        for (DynamicObject job : helper.query(fields, new QFilter[]{new QFilter("boid", "in", jobIds)})) {
            long boid = job.getLong("boid");
            DynamicObject chosen = versions.get(boid);
            if (boid != 0L && isValidAt(job, date) && (chosen == null || startsLater(job, chosen))) {
                versions.put(boid, job);
            }
        }
        // Second pass treats the keys as version ids. putIfAbsent keeps a version already chosen
        // by boid when a key matches both ways, and a version that is not valid at the date is
        // dropped.
        for (DynamicObject job : helper.query(fields, new QFilter[]{new QFilter("id", "in", jobIds)})) {
            if (isValidAt(job, date)) {
                versions.putIfAbsent(job.getLong("id"), job);
            }
        }
        Map<Long, String> result = new HashMap<>(versions.size());
        versions.forEach((key, job) -> {
            StringBuilder name = new StringBuilder();
            for (String field : new String[]{"jobseq", "jobfamily", "jobclass"}) {
                DynamicObject part = job.getDynamicObject(field);
                // Parts with no reference or an empty name are left out without a separator. For
                // example, seq A, an empty family and class C give A_C; all empty gives an empty
                // string, which is still put in the result.
                if (part != null && part.getString("name") != null && !part.getString("name").isEmpty()) {
                    name.append(name.length() == 0 ? "" : "_").append(part.getString("name"));
                }
            }
            result.put(key, name.toString());
        });
        return result;
    }

    /** 生效日期更晚；未填视为最早 */
    private boolean startsLater(DynamicObject job, DynamicObject other) {
        // A version without bsed never starts later, and a version with bsed beats one without.
        return job.getDate("bsed") != null && (other.getDate("bsed") == null || job.getDate("bsed").after(other.getDate("bsed")));
    }

    /** 生效日期(bsed)不晚于该日、失效日期(bsled)不早于该日；未填视为不限 */
    private boolean isValidAt(DynamicObject job, Date date) {
        Date bsed = job.getDate("bsed");
        Date bsled = job.getDate("bsled");
        // Both bounds are inclusive: a version whose bsed or bsled falls on the date itself counts
        // as valid.
        return (bsed == null || !bsed.after(date)) && (bsled == null || !bsled.before(date));
    }
}
