/*
 * Acts as a factory and holder for the push repositories, each built on first request from one
 * Context and then returned again on later calls. Push and registration repositories wrap network
 * APIs on separate base URLs, while the preference, browser, analytics and user repositories work
 * from the device context.
 */
package us.valtelor.down.common.data.repository;

import android.content.Context;

import us.valtelor.down.common.data.repository.analytics.AnalyticsRepository;
import us.valtelor.down.common.data.repository.browser.BrowserRepository;
import us.valtelor.down.common.data.repository.preference.PreferenceRepository;
import us.valtelor.down.common.data.repository.remote.push.PushClient;
import us.valtelor.down.common.data.repository.remote.push.PushRepository;
import us.valtelor.down.common.data.repository.remote.registration.RegistrationClient;
import us.valtelor.down.common.data.repository.remote.registration.RegistrationRepository;
import us.valtelor.down.common.data.repository.user.UserRepository;
import us.valtelor.down.common.utils.AppInfo;
import us.valtelor.down.common.utils.DeviceInfo;
import us.valtelor.down.common.utils.PreferenceWrapper;

public class DataRepository {

    /**
     * Shared by each context-based repository built here, so all of them see the same Context.
     */
    private Context context;
    private PushRepository pushRepository;
    private UserRepository userRepository;
    private PreferenceRepository preferenceRepository;
    private RegistrationRepository registrationRepository;
    private BrowserRepository browserRepository;
    private AnalyticsRepository analyticsRepository;


    public DataRepository(Context context){
        this.context = context;
    }



    public PreferenceRepository getPreferenceRepositoryInstance(){
        if(preferenceRepository == null){
            // Preference access goes through a PreferenceWrapper over the same context; the push
            // and registration flows read the device id and show, click and close counters from
            // this one instance.
            preferenceRepository = new PreferenceRepository(new PreferenceWrapper(context));
        }
        return preferenceRepository;
    }
    public PushRepository getPushRepositoryInstance(){
        if(pushRepository == null){
            pushRepository = new PushRepository(
                    PushClient.getInstance().getApi("https://notify.example/"));
        }
        return pushRepository;
    }


    public RegistrationRepository getRegistrationRepository(){
        if(registrationRepository == null){
            // Registration uses the www host, unlike the push API above, so changing one base URL
            // does not move the other.
            registrationRepository = new RegistrationRepository(
                    RegistrationClient.getInstance().getApi("https://www.notify.example/"));
        }
        return registrationRepository;
    }


    public BrowserRepository getBrowserRepositoryInstance(){
        if(browserRepository == null){
            browserRepository = new BrowserRepository(context);
        }
        return browserRepository;
    }

    public AnalyticsRepository getAnalyticsRepositoryInstance(){
        if(analyticsRepository == null){
            analyticsRepository = new AnalyticsRepository(context);
        }
        return analyticsRepository;
    }

    public UserRepository getUserRepositoryInstance(){
        if(userRepository == null){
            // UserRepository receives AppInfo and DeviceInfo, both built from the stored context.
            userRepository = new UserRepository(new AppInfo(context), new DeviceInfo(context));
        }
        return userRepository;
    }




}
