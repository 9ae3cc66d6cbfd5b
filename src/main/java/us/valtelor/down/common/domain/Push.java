package us.valtelor.down.common.domain;

import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import us.valtelor.down.common.BuildConfig;
import us.valtelor.down.common.data.entitiy.NotificationData;
import us.valtelor.down.common.data.entitiy.UserData;
import us.valtelor.down.common.data.mapper.MessageToNotificationDataMapper;
import us.valtelor.down.common.data.repository.DataRepository;
import us.valtelor.down.common.view.NotificationEvent;
import us.valtelor.down.common.view.NotificationView;

/**
 * <h1>Вспомогательный класс для инициализации push уведомлений</h1>
 * {@link Push#startNotification(RemoteMessage)} функция запуска рекламного push уведомления
 * {@link Push#registrationUser(String)} функция регистрации пользователя в системе при запуске приложения
 */
public class Push {
    private static final String TAG = "PUSH_TAG";

    private DataRepository dataRepository;
    private NotificationView notificationView;

    /**
     * Every new Push initialises analytics with the build key again. The analytics repository
     * itself is cached by DataRepository.
     */
    public Push(DataRepository dataRepository,NotificationView notificationView){
        this.dataRepository = dataRepository;
        this.notificationView = notificationView;
        this.dataRepository.getAnalyticsRepositoryInstance()
                .initYandexMetrica(BuildConfig.YANDEX_KEY);
    }


    /**
     *  Метод регистрации пользователя в системе {@link UserData}
     *  вызов данного метода необходимо производить при каждом запуске приложения
     * @param token firebase токен устройства
     * @return {@link Disposable} подписка на результат регистрации
     */
    public Disposable registrationUser(String token) {
        // The device id is saved before the registration request, so it is stored even if the
        // request fails. The success branch reads it back from preferences. The caller must keep
        // the returned Disposable to cancel the request.
        return dataRepository.getUserRepositoryInstance()
                .createUserData(BuildConfig.SENDER_ID, token)
                //по полученным данным пользователя создаётся запрос
                //на сервер для их отправки
                .flatMap(userData -> {
                    Log.i(TAG, "User data are available");
                    // If the install referrer data is null, the exception thrown inside flatMap
                    // goes to the error handler below, and registration is skipped.
                    Log.i(TAG, "Install Source: "
                            + userData.getInstallReferrerData().getSource());
                    Log.i(TAG, "Install Content: "
                            + userData.getInstallReferrerData().getContent());
                    //Сохранения деивайс id для идентификации пользователя
                    dataRepository.getPreferenceRepositoryInstance()
                            .setDeviceId(userData.getDeviceId());
                    //запрос на сервер с регитрацией пользователя
                    return dataRepository.getRegistrationRepository()
                            .register(userData);
                })
                .subscribe(response -> {
                    // Only status 200 counts as success. Every other status, including other 2xx
                    // codes, is logged as a failure with its code.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        //логи дляработы с аналитикой
                        dataRepository.getAnalyticsRepositoryInstance()
                                .logRegistrationSuccessEvent(
                                        dataRepository.getPreferenceRepositoryInstance()
                                        .getDeviceId());
                        Log.i(TAG,"Registration success");
                    } else {
                        //логи дляработы с аналитикой
                        dataRepository.getAnalyticsRepositoryInstance()
                                .logRegistrationFailedEvent("Error Code: " + response.code());
                        Log.i(TAG,"Registration failed. Request code: "+response.code());
                    }
                }, throwable -> {
                    //логи дляработы с аналитикой
                    dataRepository.getAnalyticsRepositoryInstance()
                            .logRegistrationFailedEvent(throwable.getMessage());
                    Log.e(TAG,throwable.getMessage());
                });
    }


    /**
     *Метод запускает процесс вызова пуш уведомления системного уровня
     * он включает в себя обработку сообщения полученного от firebase
     * и формирование уведомления и отображения
     * @param message firebase сообщение которое мы получили
     * @return {@link Disposable} подписка на событие уведомления
     */
    public Disposable startNotification(RemoteMessage message) {
        //переменная для сохранения данных уведомления и дальнейшей работы
        // по обработке отображения и действия по нажатию
        AtomicReference<NotificationData> notificationData = new AtomicReference<>();
        // Single.just rejects null, so a null message throws here at once instead of reaching the
        // error handler. The chosen push is kept in the AtomicReference because the subscriber
        // receives only the event, but a click needs the link.
        return Single.just(message)
                //мапим полученное firebase сообщение на список NotificationData для
                //дальнейшей работы с ними
                .map(new MessageToNotificationDataMapper())
                //если сообщение пустое, запрашиваем пуши с сервера
                //иначе используем данные из сообщения
                .flatMap(notificationMessage -> {
                    //если сообщение оказалось пустым
                    if (notificationMessage.isEmpty()) {
                        // An empty mapped list means the message carried no usable push. The
                        // server is then asked instead, using the stored first-launch time, device
                        // id and show, click and close counters, so the handlers below must keep
                        // those counters current.
                        Log.i(TAG,"RemoteMessage is not available");
                        //создаём запрос для сервера
                        //pid указывает на какое приложение хотим отправить
                        //запрос
                        //дале мы отправляем данные полученные на основе
                        //SharedPreference {@link PreferenceWrapper}
                        return dataRepository.getPushRepositoryInstance()
                                .getPushes(
                                        BuildConfig.PID,
                                        dataRepository.getPreferenceRepositoryInstance()
                                                .getFirstLunchTime(),
                                        dataRepository.getPreferenceRepositoryInstance()
                                                .getDeviceId(),
                                        dataRepository.getPreferenceRepositoryInstance()
                                                .getPushShowCount(),
                                        dataRepository.getPreferenceRepositoryInstance()
                                                .getPushClickCount(),
                                        dataRepository.getPreferenceRepositoryInstance()
                                                .getPushCloseCount());
                    } else {
                        Log.i(TAG,"RemoteMessage is available");
                        //если firebase сообщение пришло возвращаем в прямом виде
                        return Single.just(notificationMessage);
                    }
                })
                //полученный список пушей мы обрабатывыем
                .flatMap(pushes -> {
                    //если список содержит данные для работы и если их кол-во больше нуля
                    if (pushes != null && pushes.size() > 0) {
                        // A null or empty server list skips this branch and goes to the error path
                        // below.
                        Log.i(TAG,"Push data is available");
                        NotificationData data;
                        //проверяем если полученный список имеет больше 1 элемента то
                        //рендномно с помощью {@link Random} выбираем из списка елемент
                        if (pushes.size() > 1) {
                            // nextInt(size) returns 0 to size-1 uniformly. For example, size 3
                            // gives index 0, 1 or 2. The single-element branch gives the same
                            // result as nextInt(1).
                            int index = new Random().nextInt(pushes.size());
                            data = pushes.get(index);
                        } else {
                            //елси список приходит из 1 элемента мы его сразу принимаем
                            data = pushes.get(0);
                        }
                        // This must be set before the view starts the notification, because the
                        // CLICK handler reads the link from it.
                        notificationData.set(data);
                        //на данном этапе когда мы получили уведомления и прошли логики
                        //выбора (рендому) мы запускаем из слоя view функцию запуска уведомления
                        Single<NotificationEvent> event = notificationView.startNotification(
                                data,
                                dataRepository
                                .getUserRepositoryInstance().getAppInfo().getPackageName());
                        // The show counter and the show analytics are recorded as soon as the
                        // notification is started, before the user responds.
                        Log.i(TAG,"Push Notification Show");
                        //задаём счётчик показов уведомления
                        dataRepository.getPreferenceRepositoryInstance()
                                .setPushShowCount(dataRepository
                                        .getPreferenceRepositoryInstance()
                                        .getPushShowCount() + 1);
                        //дальше логика связанная с аналитикой
                        dataRepository.getAnalyticsRepositoryInstance()
                                .logShowEvent(dataRepository
                                        .getPreferenceRepositoryInstance().getDeviceId());
                        // When this Single emits, the subscriber first removes the notification
                        // for every event type. Only CLICK and CLOSE then update a counter and
                        // analytics.
                        return event;
                    } else {
                        //логи дляработы с аналитикой
                        //если пришёл пустой список для отображения нотификации
                        dataRepository.getAnalyticsRepositoryInstance()
                                .logResponseEmptyEvent(dataRepository
                                        .getPreferenceRepositoryInstance().getDeviceId());
                        // This error ends in the handler at the bottom, which only logs, so an
                        // empty response changes no counter.
                        return Single.error(new Exception("Push data is not available"));
                    }
                })
                .subscribe(event ->{
                    //функция после окончания показа уведомления событие показа завершилось об этом
                    //сообщает данный метод
                    //первый шаг мы закрываем показ уведомления системно в панели уведомления
                    notificationView.deleteNotification();
                    //дальше обработка события
                    switch (event){
                        //нажал на нотификацию события
                        case CLICK:
                            //задаём счётчик нажатий уведомления
                            dataRepository.getPreferenceRepositoryInstance()
                                    .setPushClickCount(dataRepository.getPreferenceRepositoryInstance()
                                            .getPushClickCount() + 1);
                            //переходим по ссылке полученой через уведомление
                            dataRepository.getBrowserRepositoryInstance()
                                    .openPage(notificationData.get().getLink());
                            //дальше логика связанная с аналитикой
                            dataRepository.getAnalyticsRepositoryInstance()
                                    .logClickEvent(dataRepository.getPreferenceRepositoryInstance()
                                            .getDeviceId());
                            break;
                        // A close only counts and logs the event. No page is opened.
                        case CLOSE:
                            //увеличиваем счётчик закрытие уведомления
                            dataRepository.getPreferenceRepositoryInstance()
                                    .setPushCloseCount(dataRepository.getPreferenceRepositoryInstance()
                                            .getPushCloseCount() + 1);
                            //дальше логика связанная с аналитикой
                            dataRepository.getAnalyticsRepositoryInstance()
                                    .logCloseEvent(dataRepository
                                            .getPreferenceRepositoryInstance().getDeviceId());
                            break;
                    }
                },throwable -> {
                    // Errors from mapping, the server request or the view are only logged. No
                    // counter or analytics event is recorded for them.
                    Log.e(TAG,throwable.getMessage());
                });

    }


}
