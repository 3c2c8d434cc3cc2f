package support.common.network.base;

import android.app.Application;

import repository.RepositoryManager;

/**
 * Base of the models: the application and the repository that makes their Retrofit services.
 */
public class BaseModel {
    public Application mApplication;
    public RepositoryManager mRepositoryManager;

    public BaseModel(Application application) {
        mApplication = application;
        mRepositoryManager = RepositoryManager.getInstance(application);
    }
}
