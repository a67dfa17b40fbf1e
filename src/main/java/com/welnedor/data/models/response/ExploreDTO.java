/*
 * Pairs a title with a list of FilterDTO entries. It carries no JSON annotations and no
 * Serializable marker.
 */
package com.welnedor.data.models.response;

import java.util.List;

public class ExploreDTO {

    private String title;
    private List<FilterDTO> filterDTOS;

    public ExploreDTO(String title, List<FilterDTO> filterDTOS) {
        this.title = title;
        this.filterDTOS = filterDTOS;
    }

    /**
     * Leaves both fields null; reflective builders such as Jackson need this no-argument form.
     */
    public ExploreDTO() {
    }

    public List<FilterDTO> getFilterDTOS() {
        return filterDTOS;
    }

    public String getTitle() {
        return title;
    }

    public void setFilterDTOS(List<FilterDTO> filterDTOS) {
        this.filterDTOS = filterDTOS;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
