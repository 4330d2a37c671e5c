/*
 * Matches media by place, testing country, city, district and spot folders against the keyword in
 * turn. Each item of a matching folder that passes allowedIds is added to the result. A folder
 * matches when any one of three name fields contains the keyword, and the later fields are skipped
 * once one of them hits. A final pass scans the address text of the candidate items. Because
 * addItem drops repeated ids, an item reached through several folders or passes appears only once.
 */
package calendar.lunar;

import android.text.TextUtils;

import com.norvalin.tagalbum.service.MainService;

import app.util.AppUtils;

import album.model.CityFolder;
import album.model.CountryFolder;
import album.model.LocationFolder;
import album.model.MediaItem;

import java.util.Set;

public class LocationSearch extends SearchTask
{
	public LocationSearch()
	{
		super(SearchType.LOCATION);
	}

	@Override
	public void filter(String keyword, boolean caseInsensitive)
	{
		MainService ms = AppUtils.getMainService();

		// search by country
		for (CountryFolder country : ms.countries)
		{
			if (isCancelled())
			{
				return;
			}
			if (AppUtils.isListEmpty(country.items))
			{
				continue;
			}

			// Countries are tested by English name, then local name, then ISO code. Empty fields
			// are skipped, so a country with all three empty never matches.
			boolean matched = false;

			if (!TextUtils.isEmpty(country.englishName))
			{
				String eng = country.englishName;
				// Only the field is lowercased, because SearchManager has already lowercased the
				// keyword whenever caseInsensitive is true.
				if (caseInsensitive)
				{
					eng = eng.toLowerCase();
				}
				if (eng.contains(keyword))
				{
					matched = true;
				}
			}

			if (!matched && !TextUtils.isEmpty(country.name))
			{
				String local = country.name;
				if (caseInsensitive)
				{
					local = local.toLowerCase();
				}
				if (local.contains(keyword))
				{
					matched = true;
				}
			}

			if (!matched && !TextUtils.isEmpty(country.isoCode))
			{
				String iso = country.isoCode;
				if (caseInsensitive)
				{
					iso = iso.toLowerCase();
				}
				if (iso.contains(keyword))
				{
					matched = true;
				}
			}

			// Items are filtered against allowedIds, so for a query such as "paris louvre" the
			// second keyword only keeps items already found for paris.
			if (matched)
			{
				for (MediaItem item : country.items)
				{
					if (isCancelled())
					{
						return;
					}
					Set<Integer> ids = allowedIds;
					if (ids != null && !ids.contains(item.mediaId))
					{
						continue;
					}
					result.addItem(item);
				}
			}
		}

		// search by city
		for (CityFolder city : ms.cities)
		{
			if (isCancelled())
			{
				return;
			}
			if (AppUtils.isListEmpty(city.items))
			{
				continue;
			}

			// Cities are tested by state name, then country name, then abbreviation, with the same
			// first-hit rule as countries.
			boolean matched = false;

			if (!TextUtils.isEmpty(city.stateName))
			{
				String state = city.stateName;
				if (caseInsensitive)
				{
					state = state.toLowerCase();
				}
				if (state.contains(keyword))
				{
					matched = true;
				}
			}

			if (!matched && !TextUtils.isEmpty(city.countryName))
			{
				String country = city.countryName;
				if (caseInsensitive)
				{
					country = country.toLowerCase();
				}
				if (country.contains(keyword))
				{
					matched = true;
				}
			}

			if (!matched && !TextUtils.isEmpty(city.abbreviation))
			{
				String abbr = city.abbreviation;
				if (caseInsensitive)
				{
					abbr = abbr.toLowerCase();
				}
				if (abbr.contains(keyword))
				{
					matched = true;
				}
			}

			if (matched)
			{
				for (MediaItem item : city.items)
				{
					if (isCancelled())
					{
						return;
					}
					Set<Integer> ids = allowedIds;
					if (ids != null && !ids.contains(item.mediaId))
					{
						continue;
					}
					result.addItem(item);
				}
			}
		}

		// search by district
		for (LocationFolder district : ms.districts)
		{
			if (isCancelled())
			{
				return;
			}
			if (AppUtils.isListEmpty(district.items))
			{
				continue;
			}

			// Districts and spots are both LocationFolder and are tested by pinyin, then name,
			// then shortName.
			boolean matched = false;

			if (!TextUtils.isEmpty(district.pinyin))
			{
				String pinyin = district.pinyin;
				if (caseInsensitive)
				{
					pinyin = pinyin.toLowerCase();
				}
				if (pinyin.contains(keyword))
				{
					matched = true;
				}
			}

			if (!matched && !TextUtils.isEmpty(district.name))
			{
				String name = district.name;
				if (caseInsensitive)
				{
					name = name.toLowerCase();
				}
				if (name.contains(keyword))
				{
					matched = true;
				}
			}

			if (!matched && !TextUtils.isEmpty(district.shortName))
			{
				String shortName = district.shortName;
				if (caseInsensitive)
				{
					shortName = shortName.toLowerCase();
				}
				if (shortName.contains(keyword))
				{
					matched = true;
				}
			}

			if (matched)
			{
				for (MediaItem item : district.items)
				{
					if (isCancelled())
					{
						return;
					}
					Set<Integer> ids = allowedIds;
					if (ids != null && !ids.contains(item.mediaId))
					{
						continue;
					}
					result.addItem(item);
				}
			}
		}

		// search by spot
		for (LocationFolder spot : ms.spots)
		{
			if (isCancelled())
			{
				return;
			}
			if (AppUtils.isListEmpty(spot.items))
			{
				continue;
			}

			boolean matched = false;

			if (!TextUtils.isEmpty(spot.pinyin))
			{
				String pinyin = spot.pinyin;
				if (caseInsensitive)
				{
					pinyin = pinyin.toLowerCase();
				}
				if (pinyin.contains(keyword))
				{
					matched = true;
				}
			}

			if (!matched && !TextUtils.isEmpty(spot.name))
			{
				String name = spot.name;
				if (caseInsensitive)
				{
					name = name.toLowerCase();
				}
				if (name.contains(keyword))
				{
					matched = true;
				}
			}

			if (!matched && !TextUtils.isEmpty(spot.shortName))
			{
				String shortName = spot.shortName;
				if (caseInsensitive)
				{
					shortName = shortName.toLowerCase();
				}
				if (shortName.contains(keyword))
				{
					matched = true;
				}
			}

			if (matched)
			{
				for (MediaItem item : spot.items)
				{
					if (isCancelled())
					{
						return;
					}
					Set<Integer> ids = allowedIds;
					if (ids != null && !ids.contains(item.mediaId))
					{
						continue;
					}
					result.addItem(item);
				}
			}
		}

		// search by raw address
		for (MediaItem item : candidates)
		{
			if (isCancelled())
			{
				return;
			}
			// This pass catches items whose address mentions the keyword even when no folder
			// matched. candidates is the list given to runSearch: all images for the first
			// keyword, or the previous keyword's results for later ones.
			if (TextUtils.isEmpty(item.address))
			{
				continue;
			}

			String address = item.address;
			if (caseInsensitive)
			{
				address = address.toLowerCase();
			}
			if (address.contains(keyword))
			{
				Set<Integer> ids = allowedIds;
				if (ids != null && !ids.contains(item.mediaId))
				{
					continue;
				}
				result.addItem(item);
			}
		}
	}
}
