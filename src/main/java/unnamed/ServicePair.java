package unnamed;

public final class ServicePair {
    public final ServiceEntry first;
    public final ServiceDetails second;

    public ServicePair(ServiceEntry serviceEntry, ServiceDetails serviceDetails) {
        this.first = serviceEntry;
        this.second = serviceDetails;
    }
}
