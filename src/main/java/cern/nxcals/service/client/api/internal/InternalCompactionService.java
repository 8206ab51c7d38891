package cern.nxcals.service.client.api.internal;

import cern.nxcals.common.domain.CompactionJobData;

import java.util.List;

public interface InternalCompactionService {

    /**
     * The provider passes maxJobs unchanged to CompactionClient.
     */
    List<CompactionJobData> getCompactionJobs(int maxJobs);

}
