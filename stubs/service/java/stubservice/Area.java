// Part of the stand-in weather service (see WeatherService): the interface of one group of
// its endpoints.
package stubservice;

/**
 * One group of endpoints (users, alerts, layers ...), each in its own class in this package.
 * To add a group: write a class implementing this, register its routes on the Router, and add
 * an instance to WeatherService.AREAS.
 */
public interface Area {
    void register(Router r);
}
